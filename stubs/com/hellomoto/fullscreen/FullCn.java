// Stand-in for the phone maker's full-screen Canvas base class, which on a phone travels inside
// the MIDlet suite. It adds nothing: MIDP 2.0's Canvas already has all that QuizCanvas calls.
package com.hellomoto.fullscreen;

import javax.microedition.lcdui.Canvas;

public abstract class FullCn extends Canvas
{
}
