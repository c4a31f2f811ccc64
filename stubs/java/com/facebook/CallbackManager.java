package com.facebook;

/**
 * Stand-in for the social service's callback manager (not served here); nothing calls back.
 */
public interface CallbackManager {

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
            };
        }
    }
}
