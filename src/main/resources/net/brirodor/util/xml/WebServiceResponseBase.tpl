<?xml version="1.0" encoding="UTF-8"?>
<s:Envelope xmlns:s="http://www.w3.org/2003/05/soap-envelope" xmlns:a="http://www.w3.org/2005/08/addressing">
  <s:Header>
    <a:Action s:mustUnderstand="1">${Action}</a:Action>
    <a:RelatesTo>${MessageID}</a:RelatesTo>
  </s:Header>
  <s:Body>${MessageBody}</s:Body>
</s:Envelope>
