package unnamed;

import icq.MessageRecord;

/**
 * The own profile editor {@link ProfileScreen} as the contact list opens it: reset builds it,
 * setProfile fills it with the profile and the services linked to the account.
 */
final class ProfileEditScreen extends ProfileScreen {

    private final AppContext context;

    ProfileEditScreen(AppContext context) {
        super(context);
        this.context = context;
    }

    final void reset() {
        build();
    }

    /** The uin is not needed: profile.aimId holds it and the editor shows that. */
    final void setProfile(MessageRecord profile, String uin) {
        // Needs the session, its client and its protocol to be set, or this throws.
        showProfile(profile, context.session.client.protocol.getUserDetails());
    }
}
