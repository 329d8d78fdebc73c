package com.welronex.serverservices.websocketorders.entities;

/**
 * The "data" object of a client cancel reply. Nothing in it is read, so it must only be a JSON
 * object (or absent).
 */
public class OrderId {
}
