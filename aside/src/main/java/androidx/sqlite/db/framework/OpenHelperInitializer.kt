/*
 * Builds a framework SQLite open helper from the settings held by a FrameworkSQLiteOpenHelper.
 * When a name is set and the no-backup option is on, the database file is placed under the
 * context's no-backup directory. Otherwise the name is passed unchanged, including null.
 */
package androidx.sqlite.db.framework

import java.io.File

class OpenHelperInitializer(val openHelper: FrameworkSQLiteOpenHelper) : () -> FrameworkSQLiteOpenHelper.OpenHelper {


    override fun invoke(): FrameworkSQLiteOpenHelper.OpenHelper {
        val context = openHelper.context
        val name = openHelper.name
        return openHelper.run {
            // Both conditions are needed: a null name can't form a file path, so it falls through
            // to the plain branch even when the no-backup option is on.
            if (name != null && useNoBackupDirectory) {
                val noBackupFile = File(context.noBackupFilesDir, name)
                // Each call creates a fresh DBRefHolder, so helpers built by separate invocations
                // share no database reference.
                FrameworkSQLiteOpenHelper.OpenHelper(
                    context, noBackupFile.absolutePath,
                    FrameworkSQLiteOpenHelper.DBRefHolder(), callback, allowDataLossOnRecovery
                )
            } else {
                FrameworkSQLiteOpenHelper.OpenHelper(
                    context, name,
                    FrameworkSQLiteOpenHelper.DBRefHolder(), callback, allowDataLossOnRecovery
                )
            }
        }.also {
            // Write-ahead logging is applied after construction, copying the flag's value at
            // invocation time.
            it.setWriteAheadLoggingEnabled(
                openHelper.writeAheadLoggingEnabled
            )
        }
    }

}
