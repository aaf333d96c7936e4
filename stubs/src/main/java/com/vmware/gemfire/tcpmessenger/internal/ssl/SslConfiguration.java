// Stand-in for the TCP library's SSL settings: a plain holder; the stand-in sockets are not encrypted.
package com.vmware.gemfire.tcpmessenger.internal.ssl;

public class SslConfiguration {
}
