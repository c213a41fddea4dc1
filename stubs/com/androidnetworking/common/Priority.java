// Stand-in for Fast Android Networking (stubs/): a request's priority.
package com.androidnetworking.common;

public enum Priority {
    HIGH
}
