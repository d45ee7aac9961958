/*
 * Provides a FloatBallListener that adds no behaviour of its own.
 */
package a.a.a.a.callback;

import a.a.a.a.util.FloatBall;

public class NoopDialogListener implements FloatBall.FloatBallListener {
}
