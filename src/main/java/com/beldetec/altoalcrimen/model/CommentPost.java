/*
 * Empty class with no fields or methods.
 */
package com.beldetec.altoalcrimen.model;

public class CommentPost {
}
