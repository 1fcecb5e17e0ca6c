// Stand-in for Umeng share's SnsPlatform (com.umeng.socialize.shareboard), which no registry
// serves: one entry of the share board, handed to the board listener (the app reads nothing of it).
package com.umeng.socialize.shareboard;

public class SnsPlatform {
}
