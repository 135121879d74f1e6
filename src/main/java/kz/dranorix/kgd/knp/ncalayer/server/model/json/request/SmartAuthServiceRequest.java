/*
 * Base for requests to SmartAuthService that fixes the service name and takes the command name
 * from a Command constant. It also offers helpers that turn the local UinInfo and the confirmation
 * values into protobuf messages, which the subclass constructors call while building their
 * actions.
 */
package kz.dranorix.kgd.knp.ncalayer.server.model.json.request;

import kz.dranorix.kgd.knp.ncalayer.server.model.json.common.UinInfo;

import smartauth.rpc.SmartauthTypes;

public abstract class SmartAuthServiceRequest<T> extends Request<T> {

    public SmartAuthServiceRequest(final Command command, T protoAction) {
        // The command name is the enum constant's exact spelling, so renaming a constant changes
        // the name the request carries.
        super(SERVICE_NAME, command.name(), protoAction);
    }

    public enum Command
    {
        getUserStatus,
        getAvailableConfirmationMethods,
        getAgreementText,
        createAgreementXmlToSign,
        registerUser,
        registerUserConfirmation,
        checkAuth,
        registerDevice,
        registerDeviceConfirmation,
        resetPassword,
        resetPasswordConfirmation,
        setPhone,
        setPhoneConfirmation,
        setPassword,
        setPasswordConfirmation,
        cancelAgreement,
        getSignedSignAgreementXml,
        getSignedSignAgreementXmlConfirmation,
        checkSignedAgreementXml,
        getServerVersion,
        updateConfirmationsSetting,
        updateConfirmationsSettingConfirmation,
        updateUserAgreements,
    };

    /**
     * The identifier type is mapped across by constant name. valueOf throws
     * IllegalArgumentException when the local type's name has no matching protobuf constant.
     */
    public static SmartauthTypes.UinInfo buildUinInfo(final UinInfo uinInfo) {
        return SmartauthTypes.UinInfo.newBuilder()
                .setUin(uinInfo.getUin())
                .setType(SmartauthTypes.UinInfo.Type.valueOf(uinInfo.getType().name()))
                .build();
    }

    /**
     * Shared by every confirmation request; a null operationId or code throws NullPointerException
     * in the protobuf setters.
     */
    public static SmartauthTypes.ConfirmationData buildConfirmationData(final String operationId, final String code) {
        return SmartauthTypes.ConfirmationData.newBuilder()
                .setOperationId(operationId)
                .setCode(code)
                .build();
    }

    public static final String SERVICE_NAME = "SmartAuthService";

}
