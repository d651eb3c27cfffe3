/*
 * An RxJava Consumer that delivers each value to one target chosen by its constructor. Disposables
 * go to an AdvancedAnnotationsParserImpl or a Nucleus to be tracked. Actions are pushed into a
 * PublishSubject. Raw values go to a NucleusViewHolder, and Boolean live-sentence toggles reach a
 * CallActivity. The constructor's parameter type sets the kind, so target and kind always match.
 */
package parsing;

import com.lanmezo.advancedannotations.domain.parser.AdvancedAnnotationsParserImpl;
import com.lanmezo.libraries.archi.nucleus.Action;
import com.lanmezo.libraries.archi.nucleus.Nucleus;
import com.lanmezo.libraries.archi.nucleus.NucleusViewHolder;
import com.lanmezo.universal.internal.ui.CallActivity;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.subjects.PublishSubject;

public final class DispatchConsumer implements Consumer {

    /**
     * The target is stored as Object so every constructor can share it, and accept casts it back
     * according to kind.
     */
    public final Object target;

    public final int kind;

    public DispatchConsumer(AdvancedAnnotationsParserImpl advancedAnnotationsParserImpl) {
        this.kind = 0;
        this.target = advancedAnnotationsParserImpl;
    }

    public DispatchConsumer(Nucleus nucleus) {
        this.kind = 1;
        this.target = nucleus;
    }

    public DispatchConsumer(PublishSubject publishSubject) {
        this.kind = 2;
        this.target = publishSubject;
    }

    public DispatchConsumer(NucleusViewHolder nucleusViewHolder) {
        this.kind = 3;
        this.target = nucleusViewHolder;
    }

    public DispatchConsumer(CallActivity callActivity) {
        this.kind = 4;
        this.target = callActivity;
    }

    @Override // io.reactivex.rxjava3.functions.Consumer
    public final void accept(Object obj) {
        switch (this.kind) {
            case 0:
                AdvancedAnnotationsParserImpl.addDisposable((AdvancedAnnotationsParserImpl) this.target, (Disposable) obj);
                return;
            case 1:
                Nucleus.addDisposable((Nucleus) this.target, (Disposable) obj);
                return;
            case 2:
                ((PublishSubject) this.target).onNext((Action) obj);
                return;
            case 3:
                NucleusViewHolder.handleValue((NucleusViewHolder) this.target, obj);
                return;
            default:
                CallActivity.handleLiveSentencesToggle((CallActivity) this.target, (Boolean) obj);
                return;
        }
    }
}
