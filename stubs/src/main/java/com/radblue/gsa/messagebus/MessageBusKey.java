// Stand-in for the engine's message bus (com.radblue): what a message bus is kept under.
package com.radblue.gsa.messagebus;

public interface MessageBusKey {
}
