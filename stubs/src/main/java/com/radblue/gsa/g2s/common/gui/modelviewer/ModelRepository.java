// Stand-in for the G2S engine (com.radblue): the model viewer's repository; the stand-in has no viewer.
package com.radblue.gsa.g2s.common.gui.modelviewer;

public class ModelRepository {
}
