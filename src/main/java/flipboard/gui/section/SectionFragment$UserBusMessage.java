/*
 * Base event carrying a message id and a type. getEvent reports the type, which starts as
 * SOURCE_MUTED and can be reassigned because the field is public.
 */
package flipboard.gui.section;

import flipboard.toolbox.rx.EventEnumProvider;

public abstract class SectionFragment$UserBusMessage
        implements EventEnumProvider<SectionFragment$UserBusMessage$Type>
{

    public final int messageId;
    public SectionFragment$UserBusMessage$Type type;

    @Override
    public final SectionFragment$UserBusMessage$Type getEvent()
    {
        return type;
    }

    public SectionFragment$UserBusMessage(int messageId)
    {
        type = SectionFragment$UserBusMessage$Type.SOURCE_MUTED;
        this.messageId = messageId;
    }
}
