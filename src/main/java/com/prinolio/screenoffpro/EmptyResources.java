/*
 * Declares an empty final class with no fields or methods.
 */
package com.prinolio.screenoffpro;

public final class EmptyResources {
}
