/*
 * An RxJava Function bound to one AdvancedAnnotationsParserImpl that converts in one of two
 * directions. Kind 0 turns an InbandMessageAnnotation into an Optional through
 * unSerializeToOptional. Any other kind turns an AnnotationCommand into an inband message.
 */
package parsing;

import com.lanmezo.advancedannotations.AdvancedAnnotationsAPI;
import com.lanmezo.advancedannotations.domain.drawer.AnnotationCommand;
import com.lanmezo.advancedannotations.domain.parser.AdvancedAnnotationsParserImpl;

import io.reactivex.rxjava3.functions.Function;

public final class ParserFunction implements Function {

    public final AdvancedAnnotationsParserImpl parser;

    /**
     * Every kind other than 0 takes the toInbandMessage branch.
     */
    public final int kind;

    public ParserFunction(AdvancedAnnotationsParserImpl advancedAnnotationsParserImpl, int kind) {
        this.kind = kind;
        this.parser = advancedAnnotationsParserImpl;
    }

    @Override // io.reactivex.rxjava3.functions.Function
    public final Object apply(Object obj) {
        switch (this.kind) {
            case 0:
                return AdvancedAnnotationsParserImpl.unSerializeToOptional(this.parser, (AdvancedAnnotationsAPI.InbandMessageAnnotation) obj);
            default:
                return AdvancedAnnotationsParserImpl.toInbandMessage(this.parser, (AnnotationCommand) obj);
        }
    }
}
