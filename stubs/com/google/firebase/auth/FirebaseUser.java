// Stand-in for FirebaseAuth's FirebaseUser (Google's cloud is unreachable here): the signed-in account, known by
// its e-mail.
package com.google.firebase.auth;

public class FirebaseUser {
    private final String email;

    /**
     * Public and built from an e-mail alone here, while the real FirebaseUser is abstract and
     * comes from FirebaseAuth.
     */
    public FirebaseUser(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }
}
