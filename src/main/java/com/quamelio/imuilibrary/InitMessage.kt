/*
 * Declares an empty singleton object with no members or behavior.
 */
package com.quamelio.imuilibrary

object InitMessage {
}
