// Stand-in for the membership handler of one kind of message.
package org.apache.geode.distributed.internal.membership.gms.interfaces;

public interface MessageHandler<T> {

  void processMessage(T message);
}
