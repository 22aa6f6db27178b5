package com.alvino.refanalyzer;

import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.refanalyzer.impl.ReferenceAnalyzer;
import com.alvino.refanalyzer.impl.SqlParserFactoryImpl;

/**
 * The refanalyzer plug-in: its start hands the host its SQL parser and its reference analyzer.
 */
public class Module {

    public static void start() {
        SqlParserFactoryImpl.register();
        StudioApplication.setReferenceAnalyzer(new ReferenceAnalyzer());
    }
}
