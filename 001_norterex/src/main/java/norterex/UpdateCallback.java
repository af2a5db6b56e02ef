/*
 * Carries one origin population job's events back to the updater's model: progress values are
 * reported as they arrive, and the final origins and modifications are stored with the job's key
 * and file revision. The whitespace mode is passed only when the job used an OriginCalculator; the
 * creation shortcut has none, so null is stored.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

class UpdateCallback implements PopulateListener {
  final ModificationCalculator calculator;
  final OriginKey key;
  final Revision file;
  final OriginUpdater updater;

  UpdateCallback(OriginUpdater updater, ModificationCalculator calculator, OriginKey key, Revision file) {
    this.updater = updater;
    this.calculator = calculator;
    this.key = key;
    this.file = file;
  }

  @Override
  public void onStart() {
    this.updater.model.reportProgress(0);
  }

  @Override
  public void onProgress(int details) {
    FileModel.assertEventThread();

    this.updater.model.reportProgress(details);
  }

  @Override
  public void onResult(@NotNull List modifications, @NotNull List origins) {
    FileModel.assertEventThread();

    WhitespaceMode whitespaceMode = this.calculator instanceof OriginCalculator
        ? ((OriginCalculator) this.calculator).getWhitespaceMode()
        : null;
    this.updater.model.setOrigins(this.key, this.file, origins, modifications, whitespaceMode);
  }

}
