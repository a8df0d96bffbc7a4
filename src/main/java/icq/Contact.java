/*
 * Holds one roster entry: group, id, display name with a lowercase copy for searching, a numeric
 * status code, flags and a MessageRecord of details. Status arrives either as a text keyword that
 * is mapped to a code or as a code directly, and statusName turns a code back into a label.
 */
package icq;

public final class Contact {

 
  public long status = 0;
  
  public boolean aol = false;
  public boolean blocked = false;
  public boolean unread;
  public MessageRecord details;

  public String network = null;

    private String group;
    private String uin;
    private String displayName;
    private String searchName;


    /**
     * Copies each field; details is copied as a reference, so both contacts share one
     * MessageRecord.
     */
    public Contact(Contact source) {
        group = source.group;
        uin = source.uin;
        setName(source.displayName);
        status = source.status;
        unread = source.unread;
        aol = source.aol;
        blocked = source.blocked;
        this.network = source.network;
        details = source.details;
    }


    /**
     * Keywords compare case-sensitively: "away" and "na" both map to 2, null maps to 5 like
     * "offline", and any other text, such as "Online", maps to 0.
     */
    public Contact(String group, String uin, String name, String statusText, String network) {
    this.group = group;
    this.uin = uin;
    setName(name);

    long status;
    if (statusText == null)
      status = 5;
    else if (statusText.compareTo("online") == 0)
      status = 1;
    else if (statusText.compareTo("away") == 0 ||
             statusText.compareTo("na") == 0)
      status = 2;
    else if (statusText.compareTo("occupied") == 0)
      status = 4;
    else if (statusText.compareTo("offline") == 0)
      status = 5;
    else if (statusText.compareTo("unknown") == 0)
      status = 6;
    else if (statusText.compareTo("idle") == 0)
      status = 7;
    else if (statusText.compareTo("phone") == 0)
      status = 8;
    else if (statusText.compareTo("mobile") == 0)
      status = 9;
    else
      status = 0;

    this.status = status;

    unread = false;
    this.network = network;
  }

  public Contact(String group, String uin, String name, long status, String network) {
    this.group = group;
    this.uin = uin;
    setName(name);
    this.status = status;
    unread = false;
    this.network = network;
  }

    public final String getUin() {
    return uin;
  }

    public final String getGroup() {
        return group;
    }

    /**
     * Setting the name also refreshes searchName, so the two differ only in case; a null name
     * leaves both null.
     */
    public final void setName(String name) {
        displayName = name;
        searchName = (displayName != null) ? displayName.toLowerCase() : null;			
    }

    public final String getName() {
        return displayName;
    }
    // for search

    public final String getSearchName() {
        return searchName;
    }

    /**
     * Codes 0 and 3, and any code not listed, give an empty string.
     */
    public static String statusName(int status) {
        switch (status) {
            case 1:
                return "Online";
            case 2:
                return "Away";
            case 4:
                return "Occupied";
            case 9:
                return "Mobile";
            case 5:
                return "Offline";
            case 7:
                return "Idle";
            case 8:
                return "Phone contact";
            case 6:
                return "Unknown";
        }
        return "";
    }

  /**
   * A null status message is replaced with an empty string inside details itself, so later reads
   * see the empty string too.
   */
  public final String getStatusMessage() {
      if (details.statusMessage == null) {
          details.statusMessage = "";
      } 
      return details.statusMessage;
  }
  
  
  public final boolean isFacebook() {
	return  (network != null) && network.equalsIgnoreCase("facebook");  
  }

  /**
   * An unread contact reports 0 whatever its stored status; status 1 with unread true gives 0.
   */
  public final long getEffectiveStatus() {
	  return !unread ? status : 0;
  }

}
