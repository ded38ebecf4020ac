// Stand-in for the framework's bundled ORM: the base of a stored row; nothing calls more of it.
package com.external.activeandroid;

public abstract class Model {
}
