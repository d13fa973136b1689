package io.ralbevex.foodless.mvvm;

/**
 * LiveData content that is handed out once, so an event is not handled again after a
 * configuration change. Written in Java so Kotlin callers can read the content either as
 * getContentIfNotHandled() or as the contentIfNotHandled property.
 */
public class Event<T> {
  private final T content;

  private boolean hasBeenHandled = false;

  public Event(T content) {
    this.content = content;
  }

  /**
   * Returns the content once, and null on every later call.
   */
  public T getContentIfNotHandled() {
    if (hasBeenHandled) {
      return null;
    }
    hasBeenHandled = true;
    return content;
  }

  /**
   * Returns the content whether or not it was handled, and does not mark it handled.
   */
  public T peekContent() {
    return content;
  }
}
