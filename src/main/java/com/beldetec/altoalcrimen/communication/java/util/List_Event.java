package com.beldetec.altoalcrimen.communication.java.util;

import com.beldetec.altoalcrimen.model.Event;

import java.util.ArrayList;

/**
 * Names List<Event> for ServerMethods_, since a class literal cannot carry type arguments.
 */
public class List_Event extends ArrayList<Event> {
}
