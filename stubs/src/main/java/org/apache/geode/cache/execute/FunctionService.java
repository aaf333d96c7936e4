// Stand-in for the product's function service: runs a function on members of the in-process cluster.
package org.apache.geode.cache.execute;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.geode.cache.Cache;
import org.apache.geode.distributed.DistributedMember;
import org.apache.geode.distributed.internal.InternalDistributedSystem;
import org.apache.geode.distributed.internal.membership.InternalDistributedMember;

public class FunctionService {

  /** An execution on the given members of the cluster this process is connected to. */
  public static Execution onMembers(Set<? extends DistributedMember> members) {
    return new Execution(members);
  }

  public static class Execution {
    private final Set<? extends DistributedMember> members;
    private Object arguments;

    private Execution(Set<? extends DistributedMember> members) {
      this.members = members;
    }

    public Execution setArguments(Object arguments) {
      this.arguments = arguments;
      return this;
    }

    /**
     * Runs the function on each member in turn. Each member adds one entry to the result list: its
     * last result, or the exception it sent or threw.
     */
    public ResultCollector<Object, List<Object>> execute(Function<?> function) {
      List<Object> results = new ArrayList<>();
      InternalDistributedSystem connected = InternalDistributedSystem.getConnectedInstance();
      for (DistributedMember member : members) {
        InternalDistributedSystem system = connected == null ? null
            : connected.getDistributionManager().getSystem((InternalDistributedMember) member);
        if (system == null || system.getCache() == null) {
          results.add(new IllegalStateException("Member " + member.getId() + " has departed"));
          continue;
        }
        Object[] result = new Object[1];
        ResultSender<Object> sender = new ResultSender<Object>() {
          @Override
          public void lastResult(Object value) {
            result[0] = value;
          }

          @Override
          public void sendException(Throwable exception) {
            result[0] = exception;
          }
        };
        try {
          ((Function<Object>) function).execute(new FunctionContext<Object>() {
            @Override
            public Object getArguments() {
              return arguments;
            }

            @Override
            public Cache getCache() {
              return system.getCache();
            }

            @Override
            public String getMemberName() {
              return member.getName();
            }

            @Override
            public <S> ResultSender<S> getResultSender() {
              return (ResultSender<S>) sender;
            }
          });
        } catch (RuntimeException e) {
          result[0] = e;
        }
        results.add(result[0]);
      }
      return () -> results;
    }
  }
}
