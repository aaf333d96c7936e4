// Stand-in for the TCP library's SSL settings: a plain holder, as the sockets are not encrypted.
package com.vmware.gemfire.tcpmessenger.internal.ssl;

public class SslConfiguration {
}
