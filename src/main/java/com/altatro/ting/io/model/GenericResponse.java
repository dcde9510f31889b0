package com.altatro.ting.io.model;

/**
 * Base of the object responses.
 */
public class GenericResponse {
}
