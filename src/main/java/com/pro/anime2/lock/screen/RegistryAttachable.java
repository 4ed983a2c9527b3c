/*
 * Lets an object file itself in an EventRegistry under a name.
 */
package com.pro.anime2.lock.screen;

public interface RegistryAttachable {
    void attach(EventRegistry registry, String name);
}
