package com.raltafen.message;

/**
 * Stand-in for the maker's message library (see README): sends one command and waits for its
 * answer, or null when none comes.
 */
public interface MessageSender {

    Object sendCommandSync(Object command);
}
