/*
 * Uncaught-exception handler that ignores the thread and exception it is given.
 */
package app.base;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
	}
}
