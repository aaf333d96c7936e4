package examples;

import com.vmware.gemfire.tcpmessenger.internal.ssl.SslConfiguration;

import java.io.Serializable;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.geode.distributed.internal.membership.InternalDistributedMember;
import org.apache.geode.distributed.internal.membership.MemberIdentifierFactoryImpl;
import org.apache.geode.distributed.internal.membership.api.Authenticator;
import org.apache.geode.distributed.internal.membership.api.MembershipConfig;
import org.apache.geode.distributed.internal.membership.api.Message;
import org.apache.geode.distributed.internal.membership.api.QuorumChecker;
import org.apache.geode.distributed.internal.membership.gms.GMSMembershipView;
import org.apache.geode.distributed.internal.membership.gms.Services;
import org.apache.geode.distributed.internal.membership.gms.interfaces.Manager;
import org.apache.geode.distributed.internal.membership.gms.messenger.MultiprotocolMessenger;
import org.apache.geode.internal.serialization.DSFIDSerializer;
import org.apache.geode.internal.serialization.KnownVersion;

/**
 * Starts three messengers on 127.0.0.1 in one port range, two at the current version and one at
 * 9.15, sends a message from the first to the others (over TCP to the current one, over UDP to
 * the older one), prints what each received, checks quorum from the first and stops them all.
 */
public class MessengerExample {

  /**
   * Empty until all three messengers have started, because the view is built from their member
   * ids; until then view::get supplies null.
   */
  private static final AtomicReference<GMSMembershipView<InternalDistributedMember>> view =
      new AtomicReference<>();
  /**
   * A count of 2, one per recipient of the single message sent.
   */
  private static final CountDownLatch received = new CountDownLatch(2);

  public static void main(String[] args) throws Exception {
    List<MultiprotocolMessenger<InternalDistributedMember>> messengers = List.of(
        start("member1", KnownVersion.CURRENT), start("member2", KnownVersion.CURRENT),
        start("member3", KnownVersion.GEMFIRE_9_15_0));
    // The view lists the members in start order: member1, member2, member3.
    view.set(new GMSMembershipView<>(messengers.stream()
        .map(MultiprotocolMessenger::getMemberID).collect(Collectors.toList())));
    messengers.forEach(messenger -> messenger.installView(view.get()));
    System.out.println("view: " + view.get().getMembers());

    // Two recipients are named, so forAll() is false and only member2 and member3 receive the
    // message.
    messengers.get(0).send(new TextMessage("hello from member1",
        messengers.get(1).getMemberID(), messengers.get(2).getMemberID()));
    // await returns false after 5 seconds if fewer than two deliveries arrived; the result is
    // ignored, so the run continues either way.
    received.await(5, TimeUnit.SECONDS);

    QuorumChecker quorumChecker = messengers.get(0).getQuorumChecker();
    // Asks the first messenger's quorum checker, with 2000 passed as the timeout.
    System.out.println("quorum reachable: " + quorumChecker.checkForQuorum(2000));
    // The checker is closed before the messengers it depends on are stopped.
    quorumChecker.close();
    messengers.forEach(MultiprotocolMessenger::stop);
  }

  private static MultiprotocolMessenger<InternalDistributedMember> start(String name,
      KnownVersion version) throws Exception {
    MembershipConfig config = new MembershipConfig();
    config.setName(name);
    config.setBindAddress("127.0.0.1");
    // All three messengers share this range of 100 ports on the same bind address.
    config.setMembershipPortRange(47000, 47099);
    config.setVersion(version);
    MemberIdentifierFactoryImpl memberFactory = new MemberIdentifierFactoryImpl();
    // Prints each delivered message with the name captured from start's argument, and counts the
    // shared latch down once per delivery.
    Manager<InternalDistributedMember> manager = message -> {
      System.out.println(name + " received \"" + message + "\" from " + message.getSender());
      received.countDown();
    };
    // Takes the view through view::get so it sees the view set later in main, and authenticates
    // with SharedSecret.
    MultiprotocolMessenger<InternalDistributedMember> messenger = new MultiprotocolMessenger<>(
        new DSFIDSerializer(), config, memberFactory, manager, view::get, () -> null,
        member -> System.out.println(name + " is " + member + " at version " + version),
        Function.identity(),
        (member, reason) -> System.out.println(name + " checks on " + member + ": " + reason),
        () -> false, new SharedSecret(), new SslConfiguration(), null, false);
    // init, start and started are called in that order before the messenger is handed back.
    messenger.init(new Services<>(config, memberFactory, manager));
    messenger.start();
    messenger.started();
    return messenger;
  }

  /** accepts the members that present the example's secret */
  public static class SharedSecret implements Authenticator<InternalDistributedMember> {
    @Override
    public Properties getCredentials(InternalDistributedMember member) {
      // Every member presents the same credentials, a single "secret" property.
      Properties credentials = new Properties();
      credentials.setProperty("secret", "example");
      return credentials;
    }

    @Override
    public String authenticate(InternalDistributedMember member, Properties credentials) {
      // Returns null when the secret matches and the text "wrong secret" otherwise, so a member
      // with no "secret" property is refused.
      return "example".equals(credentials.getProperty("secret")) ? null : "wrong secret";
    }
  }

  /** a text to the given members, or to all members of the view when none are given */
  public static class TextMessage implements Message<InternalDistributedMember>, Serializable {
    private final String text;
    private final List<InternalDistributedMember> recipients;
    /**
     * Not final: it stays null until the messaging code calls setSender.
     */
    private InternalDistributedMember sender;

    public TextMessage(String text, InternalDistributedMember... recipients) {
      this.text = text;
      // List.of copies the varargs into an unmodifiable list, and throws NullPointerException if
      // any recipient is null.
      this.recipients = List.of(recipients);
    }

    @Override
    public boolean forAll() {
      // With no recipients named, MessengerCommon.getMessageRecipients sends to every member of
      // the view.
      return recipients.isEmpty();
    }

    @Override
    public List<InternalDistributedMember> getRecipients() {
      return recipients;
    }

    @Override
    public InternalDistributedMember getSender() {
      return sender;
    }

    @Override
    public void setSender(InternalDistributedMember sender) {
      this.sender = sender;
    }

    @Override
    public String toString() {
      // Returns the plain text, which the manager prints inside quotes.
      return text;
    }
  }
}
