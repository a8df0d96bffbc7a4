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


    public Contact(String j_group, String j_uin, String j_name, String j_status_str, String j_network) {
    group = j_group;
    uin = j_uin;
    setName(j_name);

    String status_str = j_status_str;

    long j_status;
    if (status_str == null)
      j_status = 5;
    else if (status_str.compareTo("online") == 0)
      j_status = 1;
    else if (status_str.compareTo("away") == 0 ||
             status_str.compareTo("na") == 0)
      j_status = 2;
    else if (status_str.compareTo("occupied") == 0)
      j_status = 4;
    else if (status_str.compareTo("offline") == 0)
      j_status = 5;
    else if (status_str.compareTo("unknown") == 0)
      j_status = 6;
    else if (status_str.compareTo("idle") == 0)
      j_status = 7;
    else if (status_str.compareTo("phone") == 0)
      j_status = 8;
    else if (status_str.compareTo("mobile") == 0)
      j_status = 9;
    else
      j_status = 0;

    status = j_status;

    unread = false;
    this.network = j_network;
  }

  public Contact(String j_group, String j_uin, String j_name, long j_status, String network1) {
    group = j_group;
    uin = j_uin;
    setName(j_name);
    status = j_status;
    unread = false;
    this.network = network1;
  }

    public final String getUin() {
    return uin;
  }

    public final String getGroup() {
        return group;
    }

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

    public static String statusName(int S) {
        switch (S) {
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

  public final String getStatusMessage() {
      if (details.statusMessage == null) {
          details.statusMessage = "";
      } 
      return details.statusMessage;
  }
  
  
  public final boolean isFacebook() {
	return  (network != null) && network.equalsIgnoreCase("facebook");  
  }

  public final long getEffectiveStatus() {
	  return !unread ? status : 0;
  }

}
