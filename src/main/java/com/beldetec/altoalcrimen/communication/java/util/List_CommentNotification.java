package com.beldetec.altoalcrimen.communication.java.util;

import com.beldetec.altoalcrimen.model.CommentNotification;

import java.util.ArrayList;

/**
 * Names List<CommentNotification> for ServerMethods_, since a class literal cannot carry type arguments.
 */
public class List_CommentNotification extends ArrayList<CommentNotification> {
}
