/*
 * Possible outcomes of a permission lookup: granted, denied, not found.
 */
package com.jallario.kidstuff.runtimepermissions;

enum Permissions {
	GRANTED, DENIED, NOT_FOUND
}
