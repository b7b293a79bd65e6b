package com.beldetec.altoalcrimen.communication.java.util;

import com.beldetec.altoalcrimen.model.EventSubType;

import java.util.ArrayList;

/**
 * Names List<EventSubType> for ServerMethods_, since a class literal cannot carry type arguments.
 */
public class List_EventSubType extends ArrayList<EventSubType> {
}
