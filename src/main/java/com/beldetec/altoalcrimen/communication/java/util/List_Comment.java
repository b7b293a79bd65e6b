package com.beldetec.altoalcrimen.communication.java.util;

import com.beldetec.altoalcrimen.model.Comment;

import java.util.ArrayList;

/**
 * Names List<Comment> for ServerMethods_, since a class literal cannot carry type arguments.
 */
public class List_Comment extends ArrayList<Comment> {
}
