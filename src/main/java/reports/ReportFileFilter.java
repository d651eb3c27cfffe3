/*
 * A FilenameFilter that passes each directory and file name to one of two static
 * CrashlyticsReportPersistence checks, chosen by kind. FIRST uses kind 0 and SECOND uses kind 1,
 * and any nonzero kind uses the second check.
 */
package reports;

import com.google.firebase.crashlytics.internal.persistence.CrashlyticsReportPersistence;

import java.io.File;
import java.io.FilenameFilter;

public final class ReportFileFilter implements FilenameFilter {

    public static final ReportFileFilter FIRST = new ReportFileFilter(0);
    public static final ReportFileFilter SECOND = new ReportFileFilter(1);

    public final int kind;

    public ReportFileFilter(int kind) {
        this.kind = kind;
    }

    @Override // java.io.FilenameFilter
    public final boolean accept(File file, String str) {
        switch (this.kind) {
            case 0:
                return CrashlyticsReportPersistence.d(file, str);
            default:
                return CrashlyticsReportPersistence.b(file, str);
        }
    }
}
