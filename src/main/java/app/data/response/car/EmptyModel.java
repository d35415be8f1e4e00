/*
 * Declares no fields, so any JSON deserialized into it yields no data.
 */
package app.data.response.car;

public class EmptyModel {
}
