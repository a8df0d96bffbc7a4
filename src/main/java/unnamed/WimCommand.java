/*
 * Client for the ICQ web API. clientLogin posts the credentials, keeps the long-term authToken and
 * derives signingKey from the password and the returned sessionSecret; startSession then opens a
 * session and stores aimsid and fetchBaseURL. Every later request builds its query from that
 * shared state and goes through performRequestCancellable, which can append an HMAC signature.
 * fetchEvents parses a JSON event batch that is fetched elsewhere, advances eventSeq and hands
 * messages, contacts and authorization requests to the WimListener. Call setDevId, clientLogin and
 * startSession in that order, because the other calls read devId, authToken, signingKey, sessionId
 * and hostTime.
 */
package unnamed;

import icq.ICQMidlet;
import icq.MessageRecord;


public final class WimCommand {

	/**
	 * Used by the instance parse calls in getBuddyAttribute, getSmsStatus and getMemberInfo; the
	 * other calls use static ResponseParser methods.
	 */
	ResponseParser parser = new ResponseParser();
	/**
	 * Receives onMessage, onContact and onUserAdded callbacks from fetchEvents.
	 */
	public WimListener listener = null;



	/**
	 * Sent as devId in clientLogin and as k in most other requests; it stays null until setDevId
	 * is called.
	 */
	private String devId = null;		// developer key

	public String authToken   	= "";	// long term token used in StartSession request
	/**
	 * Set only by clientLogin and read by performRequestCancellable whenever a signed request is
	 * built.
	 */
	public String signingKey  	= "";	// key used to generate signature for basic requests
	/**
	 * Overwritten on every signed request and read only within that same call.
	 */
	private String signature		= "";


	/**
	 * Sent as ts in many requests. It comes from clientLogin, is replaced by the server's ts after
	 * a 1015 error in startSession, and falls back to the local clock when null.
	 */
	String hostTime = null;			// ICQ server timestamp (Unix format, in seconds)


	private String password			= "";	// ICQ password
	private String username		= ""; // ICQ UIN
	/**
	 * Kept only as the HMAC input from which clientLogin derives signingKey.
	 */
	private String sessionSecret  = "";


	/**
	 * Set by startSession and replaced by fetchEvents whenever a batch carries a new value.
	 */
	String fetchBaseURL = "";
	/**
	 * Stored already URL-encoded, so request builders append it without encoding it again; it is
	 * null until startSession succeeds.
	 */
	String sessionId = null;		// ICQX session id.

  /**
   * Reset to 1 by startSession and set to seqNum + 1 for each fetched event that carries a seqNum.
   */
  int eventSeq = 1;                          // Current event sequence number

  /**
   * When false, fetchEvents does not pass buddy-list entries whose state is "phone" to the
   * listener.
   */
  public boolean showPhoneContacts = true;

  /**
   * Non-null only while a cancellable request is running, so that FetchTimeoutTask can kill its
   * socket from the timer thread.
   */
  HttpFetcher activeRequest = null;

  private icq.Log log;





	//////////////////////////////////////////////////////////////////////////////

	public WimCommand(WimListener listener) {
    log = icq.Log.getInstance();
		this.listener = listener;
	}

	//////////////////////////////////////////////////////////////////////////////////

	public final String performRequest(final String reqUrl, final String params, final boolean needSign)
  {
    // Always takes the non-cancellable path through HttpFetcher.get.
    return performRequestCancellable(reqUrl, params, needSign, false);
  }


	/**
	 * Appends params to the URL as given, so callers must encode each value themselves. When
	 * signing is requested and params is not null, the signature base is "GET&" + encoded URL +
	 * "&" + encoded params, signed with signingKey and appended last as sig_sha256, so the
	 * signature never covers itself. Any exception is logged and turned into an empty string
	 * instead of being thrown.
	 */
	public final String performRequestCancellable(final String reqUrl, final String params, final boolean needSign, final boolean cancellable) {
		String response = "";
		try {

			String baseUrl = reqUrl;
			if (params != null) {
				baseUrl += "?" + params;
			}

			if (needSign == true && params != null){
				String signatureBase = "GET&" + UrlCodec.encode(reqUrl, "UTF-8") + "&" + UrlCodec.encode(params, "UTF-8");
				signature = HmacSigner.hmacSha256Base64(signingKey, signatureBase);
				baseUrl += "&sig_sha256=" + UrlCodec.encode(signature, "UTF-8");
			}

			HttpFetcher httpFetcher = new HttpFetcher();
      // Exposes the fetcher through activeRequest only for the socket path, and clears it again
      // once the response arrives.
      if (cancellable) {
        activeRequest = httpFetcher;
        response = httpFetcher.getUsingSocket(baseUrl);
        activeRequest = null;
      } else
  		  response = httpFetcher.get(baseUrl);
		} catch (Exception e) {
      log.logError(Level.ERROR, "WimCommand::BasicCommand exception ", e);
		}
		return response;
	}

	//////////////////////////////////////////////////////////////////////////////////

	public final String getUin() {
		return username;
	}

	public final void setDevId(String devId) {
    this.devId = devId;
	}

	/**
	 * Returns 0 on success, 2 for server status 330, and 1 for a null reply, any other status or
	 * any exception. The username and password are stored before the request, so they remain set
	 * even when login fails.
	 */
	public final int clientLogin(String username,String password) {



    log.logMessage(Level.DEBUG, "WimCommand::ClientLogin  username=" + username);

		try {
			this.username = username;
			this.password = password;

			String baseUrl    = "https://api.login.icq.net/auth/clientLogin";

			// Sent as a POST body, unsigned; username and password are encoded, but devId is
			// appended as it is.
			String params     = "f=json&devId="+devId+"&s="+UrlCodec.encode(this.username, "UTF-8")+"&pwd="+UrlCodec.encode(this.password, "UTF-8")+"&tokenType=longterm&idType=ICQ";

			HttpFetcher httpFetcher = new HttpFetcher();
			String reply  = httpFetcher.post(baseUrl, params);

      if(reply == null) {
        log.logMessage(Level.ERROR, "WimCommand::ClientLogin returned empty reply");
        return 1;
      }

      JsonObject jo = new JsonObject(reply);
      JsonObject response = jo.getObject("response");
      int statusCode = response.getInt("statusCode");

      if (statusCode != 200 ) {
        log.logMessage(Level.ERROR, "WimCommand::ClientLogin  error  statusCode= " + statusCode + "\n" + reply );

        switch (statusCode) {
          case 330:  return 2;
          default:   return 1;
        }
      }


			JsonObject dataObject =	response.getObject("data");

			//get session key
      sessionSecret = dataObject.getString("sessionSecret");
      // Used later as the ts parameter, including in startSession's first attempt.
      hostTime = dataObject.getString("hostTime");

			//get long-term token
			JsonObject  tokenObject  = dataObject.getObject("token");
      // The long-term token, sent as the a parameter in startSession and most later calls.
      authToken = tokenObject.getString("a");

			//generate signing key
      // signingKey is HMAC(password, sessionSecret); every later signed request depends on this,
      // so clientLogin must succeed before startSession.
      signingKey = HmacSigner.hmacSha256Base64(this.password, sessionSecret);

			return 0;

		} catch (Exception e) {
      log.logError(Level.ERROR, "WimCommand::ClientLogin exception ", e);
		}

		return 1;
  }



	/**
	 * Returns 0 on success, 2 on status 401, and 1 otherwise. It calls itself again after adopting
	 * the server's ts or after renewing the token, and on success fills myRecord with the server's
	 * profile data.
	 */
	public final int startSession(MessageRecord myRecord) {
    // A new session restarts event numbering.
    eventSeq = 1;

    String includeFields= "aimId,friendly,state=offline,statusMsg,nonBuddy,userType=icq";

    // Falls back to local time in whole seconds; for example, 1234567890123 ms becomes
    // "1234567890".
    if (hostTime == null) {
      hostTime = String.valueOf(System.currentTimeMillis() / 1000);
    }

    boolean serviceEvents = true;
    RecordStorage storage = new RecordStorage();
    // The "full" setting is consulted only when that record exists; otherwise serviceEvents stays
    // true and the service event is requested.
    if (storage.load("full")!=null) {
      // Reads stored Settings flag 13, passing facebookSignIn as the second argument, to decide
      // whether ",service" is added to the events list.
      serviceEvents = icq.Settings.getInstance().getFlag(13, icq.Settings.getInstance().facebookSignIn);
    }


    String baseUrl = "https://api.icq.net/aim/startSession";
    // Keys are listed in alphabetical order, and the signature covers this exact string.
    // sessionTimeout is 60 * 5 = 300, while buildNumber and devId are appended without encoding.
    String params =
      "a="                     + UrlCodec.encode(authToken, "UTF-8") +
      "&buildNumber="          + ICQMidlet.instance.getAppProperty("Build-Number") +
      "&events="               + UrlCodec.encode("presence,buddylist,im,offlineIM,userAddedToBuddyList" + (serviceEvents ? ",service" : ""), "UTF-8") +
      "&f="                    + "json" +
      "&includePresenceFields="+ UrlCodec.encode(includeFields, "UTF-8") +
      "&k="                    + devId +
      "&mobile="               + 1 +
      "&sessionTimeout="       + 60 * 5 +
      "&ts="                   + hostTime +
      "&view="                 + "online";

		try {
        // Signed, so signingKey from clientLogin must already be set.
        String reply = performRequest(baseUrl, params, true);

        if (reply == null) return 1;

        JsonObject jo = new JsonObject(reply);
        JsonObject response = jo.getObject("response");

        int statusCode = response.getInt("statusCode");

        if( statusCode != 200 ) {
          log.logMessage(Level.ERROR, "WimCommand::StartSession error  statusCode= " + statusCode + "\n" + reply );

          switch (statusCode) {
            // For 400 or 462, only detail code 1015 leads to a retry: the server's ts from the
            // error data replaces hostTime and the whole request is rebuilt. Any other detail code
            // returns 1.
            case 400:
            case 462:  {
              int detailCode = response.getInt("statusDetailCode");

              if (detailCode != 1015)  return 1;

              // resend with correct <ts> value
              JsonObject errorData = response.getObject("data");
              hostTime = errorData.getString("ts");

              return startSession(myRecord);
            }
            // 401 gives its own return code, 2, so callers can tell it apart from the generic
            // failure, 1.
            case 401: return 2;
            default:  return 1;
          }
        }


  			JsonObject data = response.getObject("data");

        // If the server asks for a new token, renewToken replaces authToken before the retry; if
        // renewal fails, 1 is returned.
        if (data.has("renewToken")) {
          log.logMessage(Level.DEBUG, "WimCommand::StartSession - new token required!!! ");
          // new authToken required
          if(renewToken()) {
            log.logMessage(Level.DEBUG, "WimCommand::StartSession - got new Token. ");
            // new Token acquired, retry Session
            return startSession(myRecord); //recursion
          }
          else
            return 1;
        }


        sessionId     = data.getString("aimsid");
        // Encoded once here, which is why the later builders append sessionId directly.
        sessionId     = UrlCodec.encode(sessionId,"UTF-8");

        fetchBaseURL  = data.getString("fetchBaseURL");


        String friendly = "";
        String statusMsg = "";
        JsonObject myInfo = data.getObject("myInfo");
        String aimId       = myInfo.getString("aimId");

        // The friendly name is preferred, then displayId, otherwise the name stays empty.
        if (myInfo.has("friendly")) {
          friendly    = myInfo.getString("friendly");
        } else if (myInfo.has("displayId")) {
          friendly = myInfo.getString("displayId");
        }
        if (myInfo.has("statusMsg")) {
          statusMsg   = myInfo.getString("statusMsg");
        }


        // Only friendlyName, aimId and statusMessage come from the server; the other profile
        // fields are cleared.
        myRecord.friendlyName = friendly;
        myRecord.firstName = "";
        myRecord.lastName = "";
        myRecord.phone = "";
        myRecord.country = "";
        myRecord.gender = "";
        myRecord.aimId = aimId;
        myRecord.statusMessage = statusMsg;
        myRecord.birthDate = 0;

        return 0;

    } catch (Exception e) {
      log.logError(Level.ERROR, "WimCommand::StartSession exception ", e);
    }
    return 1;
  }


  /**
   * Sends a signed getInfo request with renewToken=true. On status 200 the new token replaces
   * authToken, is copied into Settings and is saved in the "Token" record. It returns false on a
   * null reply, a non-200 status or any Throwable.
   */
  private boolean renewToken() {

    String baseUrl = "https://api.login.icq.net/auth/getInfo";
    String params =
      "a="                    + UrlCodec.encode(authToken,"UTF-8") +
      "&f="                   + "json" +
      "&k="                   + devId +
      "&renewToken="          + "true" +
      "&ts="                  + hostTime;

    try {
      String reply = performRequest(baseUrl,params,true);

      if (reply == null) return false;

      JsonObject jo = new JsonObject(reply);
      JsonObject response = jo.getObject("response");

      int statusCode = response.getInt("statusCode");

      if( statusCode != 200 )
        return false;

      JsonObject dataObject = response.getObject("data");

      JsonObject  tokenObject = dataObject.getObject("token");
      authToken = tokenObject.getString("a");

      RecordStorage storage = new RecordStorage();
      icq.Settings.getInstance().token = authToken;
      storage.save("Token", authToken);



      return true;

    } catch (Throwable e) {
      log.logError(Level.ERROR, "WimCommand::renewToken() exception ", e);
    }

    return false;
  }


	/**
	 * Returns an empty string without any request when no session has been started; otherwise it
	 * sends a signed endSession.
	 */
	public final String endSession() {
    if (sessionId == null) return "";

    String baseUrl = "https://api.icq.net/aim/endSession";
    String params  =
      "a="                    + UrlCodec.encode(authToken, "UTF-8") +
      "&aimsid="              + sessionId +
      "&f="                   + "json"+
      "&k="                   + devId;

    return performRequest(baseUrl,params,true);

  }


	/**
	 * Unsigned; state is sent as the view value without encoding.
	 */
	public final String setState(final String state) {
    return performRequest(
      "https://api.icq.net/presence/setState",
      "aimsid="               + sessionId +
      "&f="                   + "json" +
      "&k="                   + devId +
      "&view="                + state,
      false);
  }

  /**
   * Unsigned; only the status text is encoded.
   */
  public final String setStatusMessage(String statusMsg) {
    return performRequest(
      "https://api.icq.net/presence/setStatus",
      "aimsid="               + sessionId +
      "&f="                   + "json" +
      "&k="                   + devId +
      "&statusMsg="           + UrlCodec.encode(statusMsg, "UTF-8"),
      false);
  }


  /**
   * contactType 2 falls through into case 0, so it sends both preAuthorized=true and
   * authorizationMsg. Type 1 sends only nonBuddy=1, and other values send neither. Returns whether
   * ResponseParser.isOk accepts the reply.
   */
  public final boolean addBuddy(String aimId, String group, String authMsg, int contactType) {

    String preAuthorized = "";
    String nonBuddy      = ""; // only sent for phone contacts (contactType == 1)
    String authMessage   = "";

    switch (contactType) {
      case 2: preAuthorized = "&preAuthorized=" + "true";

      case 0: authMessage = "&authorizationMsg=" + UrlCodec.encode(authMsg, "UTF-8");
              break;

      case 1: nonBuddy = "&nonBuddy="+ contactType;
              break;

    } //switch

    // Optional parts that are empty strings add nothing, so the remaining keys stay in their fixed
    // order.
    String response = performRequest(
      "https://api.icq.net/buddylist/addBuddy",
      "a="                    + UrlCodec.encode(authToken, "UTF-8") +
      "&aimsid="              + sessionId +
      authMessage +
      "&buddy="               + UrlCodec.encode(aimId, "UTF-8") +
      "&f="                   + "json"  +
      "&group="               + UrlCodec.encode(group, "UTF-8") +
      "&k="                   + devId +
      nonBuddy +
      preAuthorized +
      "&ts="                  + hostTime,
      false);

    return ResponseParser.isOk(response);
  }



  /**
   * Signed; the result is whether ResponseParser.isOk accepts the reply.
   */
  public final boolean removeBuddy(String aimId, String group) {
    String response = performRequest(
      "https://api.icq.net/buddylist/removeBuddy",
      "a="                    + UrlCodec.encode(authToken, "UTF-8") +
      "&aimsid="              + sessionId +
      "&buddy="               + UrlCodec.encode(aimId, "UTF-8") +
      "&f="                   + "json" +
      "&group="               + UrlCodec.encode(group, "UTF-8") +
      "&k="                   + devId +
      "&ts="                  + hostTime,
      true);

    return ResponseParser.isOk(response);
  }


  ///////////////////////////////////////////////////////////////////////////

  // Set nick and SMS number of a buddy
  public final boolean setBuddyAttribute(String aimId, String nick, String phone) {
    // smsNumber is always sent, even when phone is empty.
    String smsNumber = "&smsNumber=" + UrlCodec.encode(phone, "UTF-8");

    // Signed; the buddy id goes in t, and the nick is sent as friendly.
    String response = performRequest(
      "https://api.icq.net/buddylist/setBuddyAttribute",
      "a="                    + UrlCodec.encode(authToken, "UTF-8") +
      "&aimsid="              + sessionId  +
            "&t=" + UrlCodec.encode(aimId, "UTF-8") +
      "&f="                   + "json" +
      "&friendly="            + UrlCodec.encode(nick, "UTF-8") +
      "&k="                   + devId +
      smsNumber +
      "&ts="                  + hostTime,
      true);

    return ResponseParser.isOk(response);
  }

	/**
		Queries ICQ server for the attributes of a buddy.

	@param	buddyId	id of the buddy

	@return	parsed server response
	*/
	public final String getBuddyAttribute(String buddyId) {
    // Signed request with r=1; the reply is parsed by the parser instance.
    String response = performRequest(
      "https://api.icq.net/buddylist/getBuddyAttribute",
      "a="                    + UrlCodec.encode(authToken, "UTF-8") +
      "&aimsid="              + sessionId +
      "&buddy="               + UrlCodec.encode(buddyId, "UTF-8") +
      "&f="                   + "json" +
      "&k="                   + devId +
      "&r="                   + 1 +
      "&ts="                  + hostTime,
      true);

		return parser.parseBuddyAttribute(response);
	}




	/**
		Queries ICQ server for the SMS info of a phone number.

	@param	number	phone number

	@return	parsed SMS status
	*/
	public final int getSmsStatus(String number) {
    // Signed; the phone number is encoded, and the reply is turned into an int by the parser
    // instance.
    String response = performRequest(
      "https://api.icq.net/aim/getSMSInfo",
      "a="                    + UrlCodec.encode(authToken, "UTF-8") +
      "&aimsid="              + sessionId +
      "&f="                   + "json" +
      "&k="                   + devId +
      "&phone="               + UrlCodec.encode(number, "UTF-8") +
      "&ts="                  + hostTime,
      true);

		return parser.parseSmsStatus(response);
	}




  ////////////////////////////////////////////////////////////////////////////////

  public boolean buddyListUpdating = false;



	/**
	 * Returns -1 for a status other than "200", 0 for an empty events array, 1 after the loop, and
	 * -2 on any exception. Events handled before an exception have already reached the listener,
	 * and event types not matched below are skipped.
	 */
	public final int fetchEvents(String jsonEvents) {

		try {

      JsonObject jsobj = new JsonObject(jsonEvents);

      JsonObject response = jsobj.getObject("response");

      // statusCode is compared as a string, and a response without one is treated as success.
      if( response.has("statusCode") ) {
        String status = response.getString("statusCode");
        if(status.compareTo("200") != 0) {
          log.logMessage(Level.ERROR, "WimCommand::FetchEvents error statusCode= "+status);

          return -1;
        }
      }

      JsonObject dataObject = response.getObject("data");



      if( dataObject.has("fetchBaseURL") ) {
        fetchBaseURL  = dataObject.getString("fetchBaseURL");
      }

      JsonArray eventsArray =	dataObject.getArray("events");

      int nOfEvents = eventsArray.size();
      if(nOfEvents == 0)
        return 0; // no events

      for(int i=0;  i<nOfEvents ;  i++) {
        JsonObject ev = eventsArray.getObject(i);
        String eventType  = ev.getString("type");

        log.logMessage(Level.DEBUG, "WinCommand::FetchEvent event " + eventType + " seq " + eventSeq);

        // For example, seqNum "41" sets eventSeq to 42; the debug line above still shows the
        // previous value.
        if( ev.has("seqNum") )
          eventSeq = Integer.parseInt( ev.getString("seqNum") ) + 1;


        //--------------------------------------------------------------
        if(eventType.compareTo("offlineIM") == 0) {
          // An offline message carries the sender in eventData.aimId, while a live im nests it
          // under source.
          JsonObject eventData = ev.getObject("eventData");
          String message = eventData.getString("message");
          String srcId     = eventData.getString("aimId");
          long date = eventData.getLong("timestamp");

          listener.onMessage(srcId,message,date);

          continue;
        }

        //--------------------------------------------------------------
        if(eventType.compareTo("im") == 0) {
          JsonObject eventData = ev.getObject("eventData");
          String message = eventData.getString("message");
          JsonObject source = eventData.getObject("source");
          String srcId     = source.getString("aimId");
          long date = eventData.getLong("timestamp");

          listener.onMessage(srcId,message,date);

          continue;
        }

        //--------------------------------------------------------------
        if(eventType.compareTo("buddylist") == 0) {
          // The flag is set for the length of this event and cleared below, when a terminating
          // contact call is sent.
          buddyListUpdating = true;

          JsonObject eventData = ev.getObject("eventData");
          JsonArray groupsArray =	eventData.getArray("groups");

          int groupCount = groupsArray.size();
          for(int n=0;  n<groupCount ; n++) {
            JsonObject group    =	groupsArray.getObject(n);
            String groupName  = group.getString("name");

            JsonArray buddiesArray =	group.getArray("buddies");
            int buddyCount = buddiesArray.size();
            for(int m=0;  m<buddyCount ; m++) {
              JsonObject buddy    =	buddiesArray.getObject(m);
              String aimId        = buddy.getString("aimId");
              String buddyService = null;
              String statusMsg = "";
              String state = "offline";
              boolean isIcq = true;

              // Defaults apply when a field is absent: no service, empty status message, state
              // "offline", and an ICQ user.
              if( buddy.has("service")) {
                buddyService      = buddy.getString("service");
              }

              if( buddy.has("statusMsg")) {
                statusMsg = buddy.getString("statusMsg");
              }

              if( buddy.has("state")) {
                state = buddy.getString("state");
              }

              // nonBuddy overrides any state the server sent, marking the entry as a phone
              // contact.
              if( buddy.has("nonBuddy")) {
                state = "phone";
              }

              // Any userType other than "icq" marks the contact as non-ICQ; this is passed to
              // onContact as the negated flag.
              if( buddy.has("userType")) {
                String userType = buddy.getString("userType");
                if (userType.compareTo("icq") !=0)
                  isIcq = false;
              }

              // The nick defaults to aimId. For an ICQ contact with no friendly name, memberDir is
              // queried during event handling, and a non-empty name is written back with
              // setBuddyAttribute and used as the nick. Non-ICQ contacts keep aimId.
              String nick = aimId;

              if( buddy.has("friendly")) {
                nick = buddy.getString("friendly");
              }

              else if (isIcq) {
                // No nick returned by the server:
                // for an ICQ user request memberDir/get
                // to acquire "nick" and "phone"

                 MessageRecord memberInfo = getMemberInfo(aimId);

                 if (memberInfo != null && memberInfo.friendlyName.length() > 0) {
                   // now save nick and phone of the ICQ user
                   setBuddyAttribute(aimId, memberInfo.friendlyName, memberInfo.phone);
                   nick = memberInfo.friendlyName;
                 }

              }

              // Phone entries are dropped only when showPhoneContacts is false.
              if (state.compareTo("phone")!=0 || showPhoneContacts) {
                listener.onContact(groupName, aimId, nick, state, statusMsg, buddyService, !isIcq);
              }
            }
          }

          // signal the end of the buddy list update
          if(buddyListUpdating) {
            buddyListUpdating = false;
            // The all-null group and id call tells the listener that the buddy list is complete.
            listener.onContact(null, null, "", "", "", null, false);
          }

          continue;
        }

        //--------------------------------------------------------------
        if(eventType.compareTo("presence") == 0) {
          // Presence updates carry no group, and nick is null when the event has no friendly name.
          // They are always reported as ICQ contacts.
          JsonObject eventData  = ev.getObject("eventData");

          String aimId          = eventData.getString("aimId");
          String buddyService = null;
          String nick = null;
          String state = "offline";
          String statusMsg = "";

          if(  eventData.has("service")  ) {
            buddyService = eventData.getString("service");
          }

          if(  eventData.has("friendly")  ) {
            nick = eventData.getString("friendly");
          }

          if(  eventData.has("state") ) {
            state = eventData.getString("state");
          }

          if(  eventData.has("statusMsg") ) {
            statusMsg = eventData.getString("statusMsg");
          }

          listener.onContact(null, aimId, nick, state, statusMsg, buddyService, false);
          continue;
        }

        //--------------------------------------------------------------
        if(eventType.compareTo("userAddedToBuddyList") == 0) {
          // Hands the requester id and message to the listener.
          JsonObject eventData = ev.getObject("eventData");
          String requester = eventData.getString("requester");
          String msg = eventData.getString("msg");
          listener.onUserAdded(requester, msg);

          continue;
        }


      }

			return 1; // events processed

		} catch (Exception e) {
      log.logError(Level.ERROR, "WimCommand::FetchEvents exception ", e);
		}

		return -2;
	} //fetchEvents


 	//////////////////////////////////////////////////////////////////////////////////////////////////

  public final boolean sendIM(String toUin, String text, boolean isPhone) {


    // Unsigned, with offlineIM=true. The result is whether ResponseParser.isOk accepts the reply.
    String baseUrl = "https://api.icq.net/im/sendIM";
    String message = UrlCodec.encode(text, "UTF-8");
    String targetUin = "";

    // For a phone target, the first character is dropped and an encoded "+" is put in its place,
    // so "+4912345" becomes "%2B4912345"; the rest is not encoded. An empty toUin makes substring
    // throw StringIndexOutOfBoundsException.
    if(isPhone) {
      String phonePrefix = "%2B"; /* "+" */
      String nationalPhone = toUin.substring(1);
      targetUin = phonePrefix + nationalPhone;
    } else
      targetUin  = UrlCodec.encode(toUin, "UTF-8");

    String params =
      "aimsid="       + sessionId +
      "&autoResponse="+ "false" +
      "&f="           + "json" +
      "&k="           + devId     +
      "&message="     + message   +
      "&offlineIM="   + "true"    +
      "&t="           + targetUin +
      "&ts="          + hostTime;

    return ResponseParser.isOk(performRequest(baseUrl,params,false));
  }

  /**
   * Signed; the reply is reduced to an array of ids by ResponseParser.parseBlocks.
   */
  public final String[] getPermitDeny() {
    String response = performRequest(
      "https://api.icq.net/preference/getPermitDeny",
      "a="                    + UrlCodec.encode(authToken, "UTF-8") +
      "&aimsid="              + sessionId  +
      "&f="                   + "json" +
      "&k="                   + devId +
      "&ts="                  + hostTime,
      true);

    return ResponseParser.parseBlocks(response);
  }


  /**
   * Blocking adds the contact to both the block and the ignore lists; unblocking removes it from
   * both. The request is signed.
   */
  public final String setPermitDeny(String contactId, boolean block) {
    String op = "";
    if(block)
      op = "&pdBlock=" + UrlCodec.encode(contactId, "UTF-8") +
           "&pdIgnore="+ UrlCodec.encode(contactId, "UTF-8");
    else
      op = "&pdBlockRemove=" + UrlCodec.encode(contactId, "UTF-8") +
           "&pdIgnoreRemove="+ UrlCodec.encode(contactId, "UTF-8");

    return performRequest(
      "https://api.icq.net/preference/setPermitDeny",
      "a="                    + UrlCodec.encode(authToken, "UTF-8") +
      "&aimsid="              + sessionId  +
      "&f="                   + "json" +
      "&k="                   + devId +
      op +
      "&ts="                  + hostTime,
      true);
  }


	/**
	 * Unsigned lookup at the minimal info level. fetchEvents treats a null result as "no info".
	 */
	public final MessageRecord getMemberInfo(String aimId) {


    String response = performRequest(
      "https://api.icq.net/memberDir/get",
      "aimsid="               + sessionId +
      "&f="                   + "json" +
      "&infoLevel="           + "min" +
      "&locale="              + UrlCodec.encode("en-us", "UTF-8") +
      "&t="                   + UrlCodec.encode(aimId, "UTF-8"),
      false);

		return parser.parseMember(response);
	}

	/**
	 * The gender is lowercased and birthDate is sent as a plain number; the other names are
	 * encoded.
	 */
	public final String updateMemberInfo(String aimId, MessageRecord profile) {
    return performRequest(
      "https://api.icq.net/memberDir/update",
      "aimsid="               + sessionId +
      "&f="                   + "json" +
      "&set=friendlyName="    + UrlCodec.encode(profile.friendlyName, "UTF-8") +
      "&set=firstName="       + UrlCodec.encode(profile.firstName, "UTF-8") +
      "&set=lastName="        + UrlCodec.encode(profile.lastName, "UTF-8") +
      "&set=gender="          + profile.gender.toLowerCase() +
      "&set=birthDate="       + profile.birthDate +
      "&t="                   + aimId,
      false);
	}


  /**
   * Unsigned; the result is whether ResponseParser.isOk accepts the reply.
   */
  public final boolean requestAuthorization(String targetId) {
    String response = performRequest(
      "https://api.icq.net/buddylist/requestAuthorization",
      "f="                    + "json" +
      "&aimsid="              + sessionId +
      "&t="                   + UrlCodec.encode(targetId, "UTF-8"),
      false);

		return ResponseParser.isOk(response);
  }

	/**
	 * Unsigned; the reply is reduced to a string by ResponseParser.parseServices.
	 */
	public final String getUserDetails() {
    String response = performRequest(
      "https://api.icq.net/lifestream/getUserDetails",
      "aimsid="               + sessionId +
      "&f="                   + "json" +
      "&k="                   + devId,
      false);

		return ResponseParser.parseServices(response);
	}

	/**
	 * pushStatus takes the Log TRUE_STRING or FALSE_STRING constant, depending on networkOn.
	 */
	public final String setUserPreference(String service, boolean networkOn) {
    return performRequest(
      "https://api.icq.net/lifestream/setUserPreference",
      "aimsid="               + sessionId +
      "&f="                   + "json" +
      "&k="                   + devId +
      "&service="             + UrlCodec.encode(service, "UTF-8") +
      "&pushStatus="          + (networkOn ? Log.TRUE_STRING : Log.FALSE_STRING),
      false);
	}


}
