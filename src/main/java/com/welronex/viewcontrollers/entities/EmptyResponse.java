/*
 * Declares no fields, so an instance carries no data at all.
 */
package com.welronex.viewcontrollers.entities;

public class EmptyResponse {
}
