package unnamed;

import icq.ChatMessage;
import icq.Contact;
import icq.MessageRecord;

/**
 * Abstract contract for the contact list, its messages, groups and account settings. Every member
 * is abstract, so what happens on unknown names, null arguments or calls made before isReady is
 * true is left to each subclass.
 */
public abstract class ContactStore {
    public abstract void setOption(String name, boolean value);

    public abstract void setProperty(String name, String value);

    public abstract void clear();

    public abstract Contact[] getContacts();

    public abstract void setIntOption(String name, int value);

    public abstract void setContactFlag(Contact contact, boolean flag);

    public abstract void addContact(Contact contact);

    public abstract void removeByName(String name);

    public abstract void flush();

    public abstract void removeEntry(String name);

    public abstract void renameEntry(String name);

    public abstract void setConnected(boolean connected);

    public abstract void addMessage(MessageRecord message);

    public abstract void setFlagByName(String name, boolean flag);

    public abstract void removeMessage(MessageRecord message);

    public abstract void reset();

    public abstract void selectItem(String uin);

    public abstract void addAccount(String login, String password, String nickname, int protocol, String serviceUrl);

    public abstract void setMode(int mode);

    public abstract void close();

    public abstract boolean hasEntry(String name);

    public abstract ChatMessage[] getGroups();

    public abstract String[] getNames();

    public abstract boolean isReady();
}
