/*
 * Declares an empty final class visible only inside this package.
 */
package com.altatro.ting;

final class Placeholder {
}
