/*
 * Shared base for commands that exchange SmartauthTypes protobuf messages with a SmartAuth server.
 * processResult turns a server reply and its status into a response: fatal statuses become
 * exceptions, SUCCESS goes to processSuccessResult and the rest go to processErrorResult.
 * Subclasses may override either hook. The remaining helpers convert between the JSON-side enums
 * and beans and the generated messages. Every enum mapping throws IllegalArgumentException for a
 * value it does not list, so a constant added on one side needs a case in its switch.
 */
package kz.dranorix.kgd.knp.ncalayer.commands;

import kz.dranorix.kgd.knp.ncalayer.json.ABaseError;
import kz.dranorix.kgd.knp.ncalayer.json.AgreementStatusEnum;
import kz.dranorix.kgd.knp.ncalayer.json.CheckAccountStatusResponse;
import kz.dranorix.kgd.knp.ncalayer.json.ConfirmationMethodEnum;
import kz.dranorix.kgd.knp.ncalayer.json.HardwareTokenBlock;
import kz.dranorix.kgd.knp.ncalayer.json.UinInfoType;
import kz.dranorix.kgd.knp.ncalayer.json.UserAgreementTypeEnum;
import kz.dranorix.kgd.knp.ncalayer.json.responces.ABaseResponce;
import kz.dranorix.kgd.knp.ncalayer.json.responces.BaseResponseWithError;
import kz.dranorix.kgd.knp.ncalayer.json.responces.EmptyResponce;

import smartauth.rpc.SmartauthTypes;

public abstract class AbstractGrpcLocalServiceCommand extends ABaseCommand {

    /**
     * Error payload for non-fatal server failures; it holds only a free-text cause, such as the
     * generic message the default processErrorResult supplies.
     */
    public static class SmartAuthServerError extends ABaseError {
        private String errorCause;

        public SmartAuthServerError(String errorCause) {
            this.errorCause = errorCause;
        }

        public String getErrorCause() {
            return errorCause;
        }

        public void setErrorCause(String errorCause) {
            this.errorCause = errorCause;
        }
    }

    /**
     * Order matters: fatal statuses are checked first, so the success and error hooks never see
     * INVALID_INPUT_DATA, SYSTEM_ERROR or UNKNOWN_ERROR. For example, SYSTEM_ERROR throws
     * SmartAuthServerException here. Unless the subclass catches it, ABaseCommand.processCommand
     * then turns it into a generic ERROR response.
     */
    protected ABaseResponce processResult(Object serverResponse,  String requestId, SmartauthTypes.ResultStatus resultStatus) throws SmartAuthServerException, ProtocolErrorException {
        processFatalErrorResultStatus(resultStatus);
        ABaseResponce response;

        // Any remaining status other than SUCCESS goes to the error hook, which receives the raw
        // server reply to inspect.
        if(isOkResultStatus(resultStatus))
            response = processSuccessResult(serverResponse, requestId);
        else
            response = processErrorResult(serverResponse, requestId);

        return response;
    }

    /**
     * The default success result carries only the request id; a subclass that must return data has
     * to override this and cast serverResponse to its own reply type.
     */
    protected ABaseResponce processSuccessResult(Object serverResponse, String requestId){
        return new EmptyResponce(requestId);    }


    /**
     * The default error result ignores serverResponse and wraps a SmartAuthServerError with a
     * fixed message, keeping the request id so the caller can match the reply.
     */
    protected ABaseResponce processErrorResult(Object serverResponse, String requestId){
       return new BaseResponseWithError<>(new SmartAuthServerError("Undefined sever error!"), requestId);
    }

    /**
     * Throws for the three statuses that mean the exchange itself failed: bad input becomes
     * ProtocolErrorException, while system and unknown errors become SmartAuthServerException.
     * Every other status returns normally. A null status makes the switch throw
     * NullPointerException.
     */
    protected  void processFatalErrorResultStatus(SmartauthTypes.ResultStatus resultStatus) throws SmartAuthServerException, ProtocolErrorException{
        switch (resultStatus){
            case INVALID_INPUT_DATA:
                throw  new ProtocolErrorException("Invalid input data from SmartAuthServer!");
            case SYSTEM_ERROR:
                throw new SmartAuthServerException("System error from SmartAuthServer!");
            case UNKNOWN_ERROR:
                throw new SmartAuthServerException("Unknown error from SmartAuthServer!");
            default:
                return;
        }
    }

    /**
     * Only SUCCESS counts as success.
     */
    protected boolean isOkResultStatus(SmartauthTypes.ResultStatus resultStatus){
        return resultStatus == SmartauthTypes.ResultStatus.SUCCESS;
    }

    /**
     * Maps the identifier type onto the proto enum and builds a UinInfo with the given uin; a type
     * other than IIN_BIN or RNN throws before any message is built.
     */
    protected SmartauthTypes.UinInfo uinInfoToProto(UinInfoType type, String uin){
        SmartauthTypes.UinInfo.Type protoType = null;
        switch (type){
            case IIN_BIN:
                protoType = SmartauthTypes.UinInfo.Type.IIN_BIN;
                break;
            case RNN:
                protoType = SmartauthTypes.UinInfo.Type.RNN;
                break;
            default:
                throw new IllegalArgumentException("Can't associate pojo LoginType and proto UinInfo.Type!");
        }
        return SmartauthTypes.UinInfo.newBuilder()
                        .setType(protoType)
                        .setUin(uin)
                        .build();
    }

    /**
     * USER_NOT_REGISTERED maps to the JSON-side USER_NOT_REGISTRED constant, spelled as that enum
     * declares it; any proto value beyond the two listed throws.
     */
    protected CheckAccountStatusResponse.UserRegistrationStatusEnum userRegistrationStatusFromProto(SmartauthTypes.GetUserStatusResult.UserRegistrationStatus userRegistrationStatus){
        switch (userRegistrationStatus){
            case USER_REGISTERED:
                return CheckAccountStatusResponse.UserRegistrationStatusEnum.USER_REGISTERED;
            case USER_NOT_REGISTERED:
                return CheckAccountStatusResponse.UserRegistrationStatusEnum.USER_NOT_REGISTRED;
            default:
                throw new IllegalArgumentException("Can't associate proto UserRegistrationStatus and pojo UserRegistrationStatus!");        }
    }

    /**
     * One-to-one by name for seven statuses, so a client sees the same status names the server
     * sends.
     */
    protected AgreementStatusEnum agreementStatusFromProto(SmartauthTypes.AgreementStatus agreementStatus){
        switch (agreementStatus){
            case AGREEMENT_SIGNED:
                return AgreementStatusEnum.AGREEMENT_SIGNED;
            case AGREEMENT_NOT_SIGNED:
                return AgreementStatusEnum.AGREEMENT_NOT_SIGNED;
            case AGREEMENT_CANCELLED:
                return AgreementStatusEnum.AGREEMENT_CANCELLED;
            case AGREEMENT_SIGN_IN_FUTURE:
                return AgreementStatusEnum.AGREEMENT_SIGN_IN_FUTURE;
            case AGREEMENT_SIGN_EXPIRED:
                return AgreementStatusEnum.AGREEMENT_SIGN_EXPIRED;
            case AGREEMENT_SIGN_CERT_EXPIRED:
                return AgreementStatusEnum.AGREEMENT_SIGN_CERT_EXPIRED;
            case AGREEMENT_SIGN_CERT_REVOKED:
                return AgreementStatusEnum.AGREEMENT_SIGN_CERT_REVOKED;
            default:
                throw new IllegalArgumentException("Can't associate proto SmartauthTypes.AgreementStatus and pojo AgreementStatusEnum!");
        }
    }

    /**
     * Converts one of the four agreement kinds to proto; userAgreementTypeFromProto is its exact
     * inverse, so a round trip returns the same value.
     */
    protected SmartauthTypes.UserAgreementType userAgreementTypeToProto(UserAgreementTypeEnum userAgreementTypeEnum){
        switch (userAgreementTypeEnum){
            case AGREEMENT_AUTH:
               return SmartauthTypes.UserAgreementType.AGREEMENT_AUTH;
            case AGREEMENT_SIGN:
                return SmartauthTypes.UserAgreementType.AGREEMENT_SIGN;
            case AGREEMENT_CANCEL_AUTH:
                return SmartauthTypes.UserAgreementType.AGREEMENT_CANCEL_AUTH;
            case AGREEMENT_CANCEL_SIGN:
                return SmartauthTypes.UserAgreementType.AGREEMENT_CANCEL_SIGN;
            default:
                throw new IllegalArgumentException("Can't associate pojo UserAgreementTypeEnum and proto SmartauthTypes.UserAgreementType!");
        }
    }

    protected UserAgreementTypeEnum userAgreementTypeFromProto(SmartauthTypes.UserAgreementType userAgreementTypeEnum){
        switch (userAgreementTypeEnum){
            case AGREEMENT_AUTH:
                return UserAgreementTypeEnum.AGREEMENT_AUTH;
            case AGREEMENT_SIGN:
                return UserAgreementTypeEnum.AGREEMENT_SIGN;
            case AGREEMENT_CANCEL_AUTH:
                return UserAgreementTypeEnum.AGREEMENT_CANCEL_AUTH;
            case AGREEMENT_CANCEL_SIGN:
                return UserAgreementTypeEnum.AGREEMENT_CANCEL_SIGN;
            default:
                throw new IllegalArgumentException("Can't associate proto SmartauthTypes.UserAgreementType with pojo!");
        }
    }

    /**
     * Copies the five block fields id, hash, parentId, parentHash and hardwareId.
     * hardwareTokenBlockToProto copies the same five fields back, so a field added to one
     * direction must be added to the other.
     */
    protected HardwareTokenBlock hardwareTokenBlockFromProto(SmartauthTypes.HardwareTokenBlock hardwareTokenBlock){
        HardwareTokenBlock tokenBlock = new HardwareTokenBlock();
        tokenBlock.setId(hardwareTokenBlock.getId());
        tokenBlock.setHash(hardwareTokenBlock.getHash());
        tokenBlock.setParentId(hardwareTokenBlock.getParentId());
        tokenBlock.setParentHash(hardwareTokenBlock.getParentHash());
        tokenBlock.setHardwareId(hardwareTokenBlock.getHardwareId());

        return  tokenBlock;
    }

    protected SmartauthTypes.HardwareTokenBlock hardwareTokenBlockToProto(HardwareTokenBlock hardwareTokenBlock){
        return SmartauthTypes.HardwareTokenBlock.newBuilder()
                .setId(hardwareTokenBlock.getId())
                .setHash(hardwareTokenBlock.getHash())
                .setParentId(hardwareTokenBlock.getParentId())
                .setParentHash(hardwareTokenBlock.getParentHash())
                .setHardwareId(hardwareTokenBlock.getHardwareId())
                .build();
    }

    /**
     * Only MAIL and SMS are mapped, in both directions; confirmationMethodFromProto mirrors this
     * mapping.
     */
    protected SmartauthTypes.ConfirmationMethod confirmationMethodToProto(ConfirmationMethodEnum confirmationMethodEnum){
        switch (confirmationMethodEnum){
            case MAIL: return SmartauthTypes.ConfirmationMethod.MAIL;
            case SMS: return SmartauthTypes.ConfirmationMethod.SMS;
            default:
                throw new IllegalArgumentException("Can't associate pojo ConfirmationMethodEnum and proto SmartauthTypes.ConfirmationMethod!");        }
    }

    protected ConfirmationMethodEnum confirmationMethodFromProto(SmartauthTypes.ConfirmationMethod confirmationMethod){
        switch (confirmationMethod){
            case MAIL: return ConfirmationMethodEnum.MAIL;
            case SMS: return ConfirmationMethodEnum.SMS;
            default:
                throw new IllegalArgumentException("Can't associate proto ConfirmationMethodEnum and pojo SmartauthTypes.ConfirmationMethod!");        }
    }

}
