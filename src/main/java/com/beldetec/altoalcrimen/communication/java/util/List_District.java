package com.beldetec.altoalcrimen.communication.java.util;

import com.beldetec.altoalcrimen.model.District;

import java.util.ArrayList;

/**
 * Names List<District> for ServerMethods_, since a class literal cannot carry type arguments.
 */
public class List_District extends ArrayList<District> {
}
