package unnamed;

/**
 * One queued message of a MessageQueue.
 */
final class QueueEntry {

    /**
     * Both fields are fixed when the entry is made.
     */
    final int msgId;

    final Object msg;

    QueueEntry(int msgId, Object msg) {
        this.msgId = msgId;
        this.msg = msg;
    }
}
