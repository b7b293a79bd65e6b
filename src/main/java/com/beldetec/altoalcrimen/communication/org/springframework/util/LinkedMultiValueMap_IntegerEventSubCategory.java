package com.beldetec.altoalcrimen.communication.org.springframework.util;

import com.beldetec.altoalcrimen.model.EventSubCategory;

import org.springframework.util.LinkedMultiValueMap;

/**
 * Names LinkedMultiValueMap<Integer, EventSubCategory> for ServerMethods_, since a class literal
 * cannot carry type arguments.
 */
public class LinkedMultiValueMap_IntegerEventSubCategory extends LinkedMultiValueMap<Integer, EventSubCategory> {
}
