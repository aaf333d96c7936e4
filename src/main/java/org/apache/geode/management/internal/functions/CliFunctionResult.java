/*
 * Packs a member's outcome from a function call. The four public constructors all lead to the
 * private one, which sets member, state, message and result object; the boolean forms map true to
 * OK and false to ERROR. Every field is final, so an instance does not change after it is built.
 */
package org.apache.geode.management.internal.functions;

import java.io.Serializable;

/**
 * The result a member sends back from a shell function: its name or id, a status, and a message
 * or a result object.
 */
public class CliFunctionResult implements Serializable {
  private static final long serialVersionUID = 1L;

  public enum StatusState {
    OK, ERROR
  }

  private final String memberIdOrName;
  private final StatusState state;
  private final String statusMessage;
  private final Object resultObject;

  public CliFunctionResult(String memberIdOrName, Object resultObject, boolean success) {
    // The result-object form leaves the status message null.
    this(memberIdOrName, success ? StatusState.OK : StatusState.ERROR, null, resultObject);
  }

  /**
   * The message forms leave the result object null.
   */
  public CliFunctionResult(String memberIdOrName, StatusState state, String statusMessage) {
    this(memberIdOrName, state, statusMessage, null);
  }

  public CliFunctionResult(String memberIdOrName, Object resultObject) {
    // Success is assumed when only a result object is given.
    this(memberIdOrName, resultObject, true);
  }

  public CliFunctionResult(String memberIdOrName, boolean success, String statusMessage) {
    this(memberIdOrName, success ? StatusState.OK : StatusState.ERROR, statusMessage, null);
  }

  private CliFunctionResult(String memberIdOrName, StatusState state, String statusMessage,
      Object resultObject) {
    this.memberIdOrName = memberIdOrName;
    this.state = state;
    this.statusMessage = statusMessage;
    this.resultObject = resultObject;
  }

  public String getMemberIdOrName() {
    return memberIdOrName;
  }

  public Object getResultObject() {
    return resultObject;
  }

  @Override
  public String toString() {
    // A message takes precedence over the result object. Member "s1" with ERROR and message "bad"
    // prints "s1 ERROR: bad"; a result built from the name and a null object prints "s1 OK: null".
    return memberIdOrName + " " + state + ": "
        + (statusMessage != null ? statusMessage : resultObject);
  }
}
