/*
 * Pairs whether a transaction was found with whether it failed.
 */
package com.pridadex.community

data class TransactionStatus(val found: Boolean, val failed: Boolean)
