/*
 * Declares a type with no fields or methods of its own.
 */
package com.welravia.sem.common.net;

public class EmptyModel {
}
