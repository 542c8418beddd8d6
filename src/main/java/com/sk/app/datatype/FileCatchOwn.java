package com.sk.app.datatype;

/**
 * An entry of the app's own file cache (AppData.ownCatch).
 */
public class FileCatchOwn {
}
