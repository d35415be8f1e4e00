/*
 * Declares no fields, so any JSON read into it carries nothing beyond the bare object.
 */
package app.data.response.car;

public class EmptyResult {

}
