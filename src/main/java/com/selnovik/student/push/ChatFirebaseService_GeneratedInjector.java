/*
 * Declares the hook through which a Dagger component fills a ChatFirebaseService's fields.
 */
package com.selnovik.student.push;

public interface ChatFirebaseService_GeneratedInjector {
    void injectChatFirebaseService(ChatFirebaseService chatFirebaseService);
}
