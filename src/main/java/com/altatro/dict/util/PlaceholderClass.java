/*
 * Declares an empty, package-private final class that has no members.
 */
package com.altatro.dict.util;

final class PlaceholderClass {}
