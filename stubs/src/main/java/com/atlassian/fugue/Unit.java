// Stand-in for the host's API: the one value of a result that carries nothing.
package com.atlassian.fugue;

public enum Unit {
    VALUE
}
