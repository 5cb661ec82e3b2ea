// Stand-in for the Downjoy SDK (a sign-in and billing service, not rebuilt).
package com.downjoy;

public class DownjoyError {
}
